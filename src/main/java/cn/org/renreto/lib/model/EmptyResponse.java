/*
 * Binds BaseResponse's type parameter to String and adds no members of its own.
 */
package cn.org.renreto.lib.model;

public class EmptyResponse extends BaseResponse<String> {
}
