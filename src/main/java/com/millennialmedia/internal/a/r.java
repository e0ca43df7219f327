package com.millennialmedia.internal.a;

public abstract class r extends a {
}
