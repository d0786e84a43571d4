package com.melvenix.android.domain; public class SearchInfo { /*SHELL*/ }
