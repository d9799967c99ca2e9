package se.vellador.pinchos.util;

import java.util.List;

import se.vellador.pinchos.enduserclient.model.InfoItem;

/**
 * Classifies info items by the align and relativeTo fields of their position, matching
 * case-insensitively.
 */
public class InfoItemUtil {

	/**
	 * Items for start position default to TOP when not defined
	 *
	 * @return flag
	 */
	public static boolean hasStartPosition(InfoItem item) {

		// A null item or a missing position never counts as start-aligned. Only a position that
		// exists but has a null align defaults to start.
		if (item == null) {
			return false;
		}

		final InfoItem.Position position = item.getPosition();
		if (position == null) {
			return false;
		}

		final String align = position.getAlign();

		return align == null || align.toLowerCase().equals("start");

	}

	/**
	 * default is relative to parent when not defined
	 */
	public static boolean isRelativeToParent(InfoItem item) {

		if (item == null) {
			return false;
		}

		final InfoItem.Position position = item.getPosition();
		if (position == null) {
			return false;
		}

		final String relativeTo = position.getRelativeTo();

		return relativeTo == null || relativeTo.toLowerCase().equals("parent");

	}

	/**
	 * The combined predicate holds only for items that are both start-aligned and relative to the
	 * parent, so items without a position never pass.
	 */
	public static List<InfoItem> findTopItems(List<InfoItem> items) {
		return PredicateUtils.filter(items, PredicateUtils.combineAND(InfoItemUtil::hasStartPosition, InfoItemUtil::isRelativeToParent));
	}
}
