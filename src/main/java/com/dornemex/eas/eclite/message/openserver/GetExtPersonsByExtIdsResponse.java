package com.dornemex.eas.eclite.message.openserver;

/**
 * External contacts asked for by external id; same shape as PersonsByIdsResponse.
 */
public class GetExtPersonsByExtIdsResponse extends PersonsByIdsResponse {
}
