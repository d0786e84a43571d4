package com.melvenix.android.domain; public class SearchMsgInfo { /*SHELL*/ }
