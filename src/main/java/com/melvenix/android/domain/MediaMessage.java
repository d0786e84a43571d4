package com.melvenix.android.domain; public class MediaMessage { /*SHELL*/ }
