package com.renrito.third;

public final class R {

}
