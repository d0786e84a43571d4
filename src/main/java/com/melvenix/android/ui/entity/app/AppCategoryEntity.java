/*
 * A Lombok @Data bean for one app category: a tag name and id, a brand id, a key, and its apps,
 * with the list starting empty.
 */
package com.melvenix.android.ui.entity.app;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 应用分类
 */
@Data
public class AppCategoryEntity {
	private String tagName;
	private int tagId;
	private String brandId;
	private String key;
	private List<PortalModel> appList = new ArrayList<>();
}
