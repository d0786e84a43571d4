package com.melvenix.android.domain; public class StatusAttachment { /*SHELL*/ }
