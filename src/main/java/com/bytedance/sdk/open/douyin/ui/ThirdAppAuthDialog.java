package com.bytedance.sdk.open.douyin.ui;

import com.bytedance.sdk.open.tt.AuthDialog;

/**
 * The half-screen authorization panel a third app opens with a ticket and masked phone number.
 */
public class ThirdAppAuthDialog extends AuthDialog {
}
