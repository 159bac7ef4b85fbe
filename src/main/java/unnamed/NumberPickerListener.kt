package unnamed

/** Told the positions picked in a number picker's wheels. */
interface NumberPickerListener {
    fun onSelected(position: Int, second: Int, third: Int)
}
