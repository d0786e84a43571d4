/*
 * Groups empty marker classes whose type alone tells one event from another.
 */
package cn.org.renreto.lib.entity.event;

public class EmptyEvent {

    public static class MeUpdateEvent {

    }

    public static class UserUpdateEvent {

    }

    public static class LogoutEvent {

    }

    public static class IntroLibraryUpdateEvent {

    }
}
