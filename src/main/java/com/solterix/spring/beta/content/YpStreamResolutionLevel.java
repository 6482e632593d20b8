/*
 * Holds a fixed list of stream resolution entries, each pairing a StreamConfig with a label and a
 * LEVEL ordinal, and maps them to integers kept in settings preferences. Reads pick the Wi-Fi or
 * the mobile preference and look the stored number up, with the first entry as fallback; saveLevel
 * writes an entry's ordinal back to the matching preference.
 */
package com.solterix.spring.beta.content;

import app.cache.PrefsFactory;
import app.common.ResourceUtil;
import app.util.StringUtils;
import com.solterix.plugin.module.StreamConfig;

import com.solterix.ypfree.R;

import java.util.ArrayList;
import java.util.List;

public class YpStreamResolutionLevel {

	public enum LEVEL {
		LOWEST,
		LOW,
		MEDIUM,
		HIGH
	}

	/**
	 * Filled once by the static block; getLevels returns this same instance, so a caller's changes
	 * reach every lookup.
	 */
	public static List<ResolutionEntry> levels = new ArrayList<ResolutionEntry>();

	static {
		// Entries are added with ordinals 0, 1 and 2 in that order, so a list index and its
		// levelOrdinal coincide. Labels are resolved once, when the class is initialised.
		levels.add(new ResolutionEntry(
				new StreamConfig(848, 480, 500000, 30),
				ResourceUtil.getStringSafe(R.string.string_text_resolution_low),
				LEVEL.LOWEST.ordinal()));

		levels.add(new ResolutionEntry(
				new StreamConfig(848, 480, 1000000, 30),
				ResourceUtil.getStringSafe(R.string.string_text_resolution_medium),
				LEVEL.LOW.ordinal()));

		levels.add(new ResolutionEntry(
				new StreamConfig(1280, 720, 2000000, 30),
				ResourceUtil.getStringSafe(R.string.string_text_resolution_high),
				LEVEL.MEDIUM.ordinal()));
	}

	public static class ResolutionEntry {

		public StreamConfig stream;

		public String label;

		public int levelOrdinal;

		public ResolutionEntry(StreamConfig stream, String label, int levelOrdinal) {
			this.stream = stream;
			this.label = label;
			this.levelOrdinal = levelOrdinal;
		}

		public StreamConfig getStream() {
			return stream;
		}

		public String getLabel() {
			return label;
		}

		public int getLevelOrdinal() {
			return levelOrdinal;
		}

		public static int ordinalOf(ResolutionEntry entry) {
			return entry.levelOrdinal;
		}
	}

	public static ResolutionEntry getDefaultLevel() {
		// Index 0 is the LOWEST entry; List.get throws if the list has been emptied.
		return levels.get(0);
	}

	public static List<ResolutionEntry> getLevels() {
		return levels;
	}

	public static ResolutionEntry getLevelOrDefault(int ordinal) {
		return StringUtils.findOrDefault(levels, ordinal, getDefaultLevel());
	}

	public static ResolutionEntry getLevelFor(LEVEL level) {
		// A null level falls back to LOWEST, ordinal 0.
		LEVEL nonNull = (level != null) ? level : LEVEL.LOWEST;
		return StringUtils.findByOrdinal(levels, nonNull.ordinal());
	}

	public static ResolutionEntry getLevelForNetwork(boolean wifi) {
		int level = wifi ? getWifiLevel() : getMobileLevel();
		return getLevelOrDefault(level);
	}

	public static int getWifiLevel() {
		return PrefsFactory.settingPrefs().getStreamResolution();
	}

	public static int getMobileLevel() {
		return PrefsFactory.settingPrefs().getStreamResolution4g();
	}

	public static void saveLevel(ResolutionEntry level, boolean wifi) {
		if (level == null) {
			return;
		}
		if (wifi) {
			// Stores levelOrdinal rather than a list index, so a later getLevelForNetwork(true)
			// reads back 2 for the MEDIUM entry and resolves it through getLevelOrDefault.
			PrefsFactory.settingPrefs().setStreamResolution(ResolutionEntry.ordinalOf(level));
		} else {
			PrefsFactory.settingPrefs().setStreamResolution4g(ResolutionEntry.ordinalOf(level));
		}
	}
}
