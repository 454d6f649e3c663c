package com.fenranex.indiandating.base;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: screens send events and listen to them (see BaseActivity and BaseFragment
 * addLocalEventListener). The conversation sync has its own bus, ConversationRxBus.
 */
public class RxBus {
    public static final RxBus instance = new RxBus();

    private final Subject<Item> bus = PublishSubject.<Item>create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void send(Item item) {
        bus.onNext(item);
    }

    public Observable<Item> getBus() {
        return bus;
    }

    public enum Type {
        TYPE_NETWORK_CONNECTED,
        TYPE_CONVERSATION_NEW_MESSAGE,
        TYPE_CONVERSATION_SELECTED_CHANGE,
        TYPE_DISCOVERY_SETTINGS_UPDATED,
        TYPE_NOTIFICATION_SEEN,
        TYPE_MATCHES_SEEN,
        TYPE_NEW_MATCH,
        TYPE_PROFILE_UPDATED,
        TYPE_PROFILE_VISITED_COUNT_CHANGE
    }

    public static class Item {
        private final Type type;
        private final Object item;

        public Item(Type type) {
            this(type, null);
        }

        public Item(Type type, Object item) {
            this.type = type;
            this.item = item;
        }

        public Type getType() {
            return type;
        }

        /**
         * The event's payload, or null for events that carry none.
         */
        public Object getItem() {
            return item;
        }
    }
}
