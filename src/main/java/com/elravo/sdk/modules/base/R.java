package com.elravo.sdk.modules.base;

public final class R {
}
