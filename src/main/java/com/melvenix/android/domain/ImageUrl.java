package com.melvenix.android.domain; public class ImageUrl { /*SHELL*/ }
