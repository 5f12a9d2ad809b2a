package com.pelrorex.tryfits.common.presenter;

/**
 * 用于描述：空的Presenter
 */
public class EmptyPresenter extends BasePresenter {
}
