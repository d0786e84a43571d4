package com.melvenix.android.util; public class ContactUploadUtil { /*SHELL*/ }
