package com.dornemex.xuntong.lightapp.runtime.jsparams;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * Answer of the selectPhotos bridge call: the urls of the uploaded pictures.
 */
public class SelectPhotosParams {

	public static class ResponseParams implements IProguardKeeper {
		private List<String> urls;

		public void setUrls(List<String> urls) {
			this.urls = urls;
		}

		public List<String> getUrls() {
			return urls;
		}
	}
}
