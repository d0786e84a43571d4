package com.melvenix.android.domain; public class KdFileInfo { /*SHELL*/ }
