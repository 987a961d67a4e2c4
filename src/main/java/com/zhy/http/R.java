package com.zhy.http;

public final class R {}
