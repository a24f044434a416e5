package com.solsavan.healthbutler.personalstep.bean;

/**
 * 当前用户
 */
public class CurUserModel {
}
