package com.welrirex.imagechoose.compat;

/**
 * Image sources that an image uri can name.
 */
public interface ImageDownloader {

    enum Scheme {
        DRAWABLE("drawable");

        private final String uriPrefix;

        Scheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        /** The uri of path under this scheme, e.g. "drawable://2130837504". */
        public String wrap(String path) {
            return uriPrefix + path;
        }
    }
}
