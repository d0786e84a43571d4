/*
 * Empty view interface that declares no methods for implementers to provide.
 */
package com.galvonex.ui.iview;

public interface ICallFreePhoneView {
}
