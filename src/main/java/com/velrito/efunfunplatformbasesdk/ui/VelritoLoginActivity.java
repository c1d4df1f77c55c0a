package com.velrito.efunfunplatformbasesdk.ui;

import com.velrito.view.annotation.ContentViewInject;

@ContentViewInject(defType = "layout", name = "velrito_login_layout")
public class VelritoLoginActivity extends VelritoBaseView {
}
