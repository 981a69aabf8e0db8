package com.norvidor.rmt.view;

/**
 * Adapter class for string wheel
 *
 */
public class TextWheelAdapter implements WheelAdapter {

	//Items
	private String[] items;
	
	/**
	 * Constructor
	 * @param items the items
	 */
	public TextWheelAdapter(String[] items) { 
		// A null array makes getItemsCount throw.
		this.items = items;
	}

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount() {
		return items.length;
	}

	/**
	 * Gets a wheel item by index
	 * @param index the item index
	 * @return the wheel item text
	 */
	public String getItem(int index) {
		// An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
		return items[index];
	}

	/**
	 * Gets maximum item length.
	 * @return always 0
	 */
	public int getMaximumLength() {
		return 0;
		
	}

}
