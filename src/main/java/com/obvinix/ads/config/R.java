package com.obvinix.ads.config;

public final class R {
}
