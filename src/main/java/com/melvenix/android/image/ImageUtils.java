package com.melvenix.android.image; public class ImageUtils { /*SHELL*/ }
