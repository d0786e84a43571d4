package com.melvenix.android.data; public class BaseType { /*SHELL*/ }
