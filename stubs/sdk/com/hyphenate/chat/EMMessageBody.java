// Stand-in for the chat SDK's message body; only text bodies exist here.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
