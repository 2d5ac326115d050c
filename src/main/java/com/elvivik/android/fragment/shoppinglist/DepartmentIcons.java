package com.elvivik.android.fragment.shoppinglist;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elvivik.android.TargetApplication;
import com.elvivik.ui.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DepartmentIcons {

	/**
	 * Keys are stored normalized, so lookups ignore case and treat " and " and " & " alike.
	 */
	private static final Map<String, Integer> DEPARTEMENT_MAP = new HashMap<String, Integer>();
	static {
		DEPARTEMENT_MAP.put(formatDepartmentLabel("APPAREL"), R.drawable.department_apparel);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("BABY"), R.drawable.department_baby);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("ELECTRONICS"), R.drawable.department_electronics);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("FURNITURE"), R.drawable.department_furniture);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("GARAGE & HARDWARE"), R.drawable.department_garage);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("GIFTS"), R.drawable.department_gifts);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("GROCERY"), R.drawable.department_grocery);
		// After formatting, this key is "health & beauty".
		DEPARTEMENT_MAP.put(formatDepartmentLabel("HEALTH AND BEAUTY"), R.drawable.department_health_beauty);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("HOME"), R.drawable.department_home);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("JEWELRY"), R.drawable.department_jewelry);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("KITCHEN"), R.drawable.department_kitchen);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("LAUNDRY"), R.drawable.department_laundry_clean);
		// Both laundry labels map to the same drawable.
		DEPARTEMENT_MAP.put(formatDepartmentLabel("LAUNDRY CLEANING AND CLOSET"), R.drawable.department_laundry_clean);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("SPORTING GOODS"), R.drawable.department_sporting_goods);		
		// Patio shares the home icon.
		DEPARTEMENT_MAP.put(formatDepartmentLabel("PATIO & OUTDOOR DECOR"), R.drawable.department_home);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("STATIONERY & OFFICE SUPPLIES"), R.drawable.department_stationery);
		DEPARTEMENT_MAP.put(formatDepartmentLabel("TOYS"), R.drawable.department_toys);
	}

	/**
	 * Get the icon for a given department name.
	 * If the department could not be found, the function returns null.
	 *
	 * @param departmentCode
	 *            The department name
	 * @return The icon drawable, or null
	 */
	public static Drawable getIcon(String departmentCode) {
		return getIcon(TargetApplication.getInstance(), departmentCode);
	}

	/**
	 * Get the icon for a given department name.
	 * If the department could not be found, the function returns null.
	 *
	 * @param departmentCode
	 *            The department name
	 * @return The icon drawable, or null
	 */
	public static Drawable getIcon(Context context, String departmentCode) {
		// departmentCode must not be null, because it is formatted before lookup. An unknown label
		// returns null.
		Integer id = DEPARTEMENT_MAP.get(formatDepartmentLabel(departmentCode));
		return (id == null) ? null : context.getResources().getDrawable(id);
	}

	/**
	 * For example, "Garage and Hardware" becomes "garage & hardware". Only " and " with a space on
	 * both sides is replaced. Keys are built with the default locale at class load, so lookups
	 * match only while that locale lowercases the same way.
	 */
	public static String formatDepartmentLabel(String departmentLabel) {
		//lower case string and replace all instances of " and " with " & "
		return departmentLabel.toLowerCase(Locale.getDefault()).replace(" and ", " & ");
	}
}
