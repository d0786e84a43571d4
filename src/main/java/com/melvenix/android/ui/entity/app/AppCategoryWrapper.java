/*
 * Pairs an app category with one of two display types, BOUTIQUE or NORMAL. Equality and hashing
 * use both fields, and two null fields count as equal.
 */
package com.melvenix.android.ui.entity.app;

/**
 * 应用分类及其展示类型
 */
public class AppCategoryWrapper {

	private ViewType mViewType;
	private AppCategoryEntity mAppCategoryEntity;

	protected boolean canEqual(Object other) {
		return other instanceof AppCategoryWrapper;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof AppCategoryWrapper)) {
			return false;
		}
		AppCategoryWrapper other = (AppCategoryWrapper) o;
		// Asks the other object's canEqual as well, so a subclass that narrows canEqual can refuse
		// to equal a plain wrapper and equals stays symmetric.
		if (!other.canEqual(this)) {
			return false;
		}
		ViewType thisViewType = getViewType();
		ViewType otherViewType = other.getViewType();
		if (thisViewType == null ? otherViewType != null : !thisViewType.equals(otherViewType)) {
			return false;
		}
		AppCategoryEntity thisEntity = getAppCategoryEntity();
		AppCategoryEntity otherEntity = other.getAppCategoryEntity();
		return thisEntity == null ? otherEntity == null : thisEntity.equals(otherEntity);
	}

	@Override
	public int hashCode() {
		ViewType viewType = getViewType();
		// Each field adds its hash, or 43 when null, after the running total is multiplied by 59.
		// With both fields null: (43 + 59) * 59 + 43 = 6061.
		int result = (viewType == null ? 43 : viewType.hashCode()) + 59;
		AppCategoryEntity entity = getAppCategoryEntity();
		return result * 59 + (entity != null ? entity.hashCode() : 43);
	}

	public void setAppCategoryEntity(AppCategoryEntity mAppCategoryEntity) {
		this.mAppCategoryEntity = mAppCategoryEntity;
	}

	public void setViewType(ViewType mViewType) {
		this.mViewType = mViewType;
	}

	@Override
	public String toString() {
		return "AppCategoryWrapper(mViewType=" + getViewType() + ", mAppCategoryEntity=" + getAppCategoryEntity() + ")";
	}

	public ViewType getViewType() {
		return mViewType;
	}

	public AppCategoryEntity getAppCategoryEntity() {
		return mAppCategoryEntity;
	}

	public enum ViewType {
		BOUTIQUE, NORMAL
	}

}
