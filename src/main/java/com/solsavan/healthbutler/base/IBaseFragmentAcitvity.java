package com.solsavan.healthbutler.base;

/**
 * 承载碎片的模板界面基类，与 IBaseActivity 同一约定
 */
public abstract class IBaseFragmentAcitvity extends IBaseActivity {
}
