package com.melvenix.android.domain; public class Status { /*SHELL*/ }
