/*
 * Holds song details through getters only. compare ignores this and uses only its two arguments,
 * so any instance can serve as the comparator.
 */
package caro.automation.entity;

import java.util.Comparator;

/**
 * A song of the favourites list; as a Comparator it orders songs by name.
 */
public class MusicInfo implements Comparator<MusicInfo> {
	private String name;
	private String artist;
	private String time;
	private boolean favorite;

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getTime() {
		return time;
	}

	public boolean isFavorite() {
		return favorite;
	}

	@Override
	public int compare(MusicInfo lhs, MusicInfo rhs) {
		// String.compareTo orders by UTF-16 code values, so the order is case-sensitive: "Zoo"
		// sorts before "apple".
		return lhs.getName().compareTo(rhs.getName());
	}
}
