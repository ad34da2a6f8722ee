/*
 * Holds the view, of type T bound to BaseView, for subclasses to use.
 */
package com.dalralin.student.base

open class BasePresenter<T : BaseView?>(
    protected var view: T
)
