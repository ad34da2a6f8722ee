/*
 * Methods an implementer supplies to show a toast, report an error and give its Context.
 */
package com.dalralin.student.base;

import android.content.Context;

public interface BaseView {
    void showToast(String any);
    Context getViewContext();
    void onError(String msg);
}
