package com.lanvenix.http;

public final class R {

}
