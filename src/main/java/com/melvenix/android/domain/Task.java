package com.melvenix.android.domain; public class Task { /*SHELL*/ }
