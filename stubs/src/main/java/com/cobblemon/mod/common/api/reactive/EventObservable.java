// Stand-in for Cobblemon's EventObservable: hands each emitted event to every subscriber.
package com.cobblemon.mod.common.api.reactive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventObservable<T> {
    private final List<Consumer<T>> subscribers = new ArrayList<>();

    public void subscribe(Consumer<T> handler) {
        subscribers.add(handler);
    }

    public void emit(T event) {
        for (Consumer<T> subscriber : subscribers) subscriber.accept(event);
    }
}
