package com.melvenix.android.domain; public class MarkInfo { /*SHELL*/ }
