/*
 * Empty class with no members and no Response superclass.
 */
package com.dornemex.eas.eclite.message.openserver;

public class RemarkEditResponse{
}
