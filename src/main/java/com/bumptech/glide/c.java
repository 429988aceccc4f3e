package com.bumptech.glide;

/**
 * Observer of a d6.c pipeline: g = onSubscribe, h = onNext, f = onError, then onComplete.
 */
public abstract class c {

    public void g(x5.a_2 d) {
    }

    public void h(Object value) {
    }

    public void f(Throwable e) {
    }

    public void onComplete() {
    }
}
