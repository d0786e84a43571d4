/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.melvenix.android.event;

public class CrmReloadDataEvent {

}
