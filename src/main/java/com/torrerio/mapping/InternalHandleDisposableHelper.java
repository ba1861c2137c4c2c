package com.torrerio.mapping;

import com.torrerio.data.InternalHandleDisposable;

/**
 * a class to access the hiding method of class InternalHandleDisposable 
 * */
abstract class InternalHandleDisposableHelper extends InternalHandleDisposable {
	/**
	 * Abstract class, used only for its static forwarder.
	 */
	protected  InternalHandleDisposableHelper(){
	}

	/**
	 * set whether the handle affected with the given internal handle wrapper is disposable
	 * */
	protected static void setIsDisposable(InternalHandleDisposable wrapper,  boolean isDisposable) {
		 // Sets whether the wrapper's handle is disposable.
		 InternalHandleDisposable.setIsDisposable(wrapper, isDisposable);
	}
}
