package talnolor

class ValidityMediator(val viewModel: BookingDetailsViewModel) : LiveDataMapping<Boolean>() {

    // True only while inactive, with no pending error and a loaded booking order
    fun updateValidity() {
        value = viewModel.isActive.value == false && (viewModel.errorEvent.value?.peek() == null && viewModel.bookingOrder.value != null)
    }
}
