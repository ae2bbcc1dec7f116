package com.melverio.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.alipay.android.app.SecurePayService;

public class MobileSecurePayHelper {

	private Activity _context;

	public MobileSecurePayHelper(Activity context) {
		_context = context;
	}

	// true when the Alipay secure payment service is installed; else asks the user to install it
	public boolean detectMobileSp() {
		try {
			_context.getPackageManager().getPackageInfo(SecurePayService.PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			new AlertDialog.Builder(_context).setTitle("提示")
					.setMessage("请先安装支付宝安全支付服务。")
					.setPositiveButton("确定", null).show();
			return false;
		}
	}
}
