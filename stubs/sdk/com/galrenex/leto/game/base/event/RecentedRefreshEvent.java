package com.galrenex.leto.game.base.event;

/** Stand-in for the Leto game SDK's event: the recent-games list changed. */
public class RecentedRefreshEvent {
}
