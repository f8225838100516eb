package talnolor

class PeekMediator(val viewModel: BookingDetailsViewModel) : LiveDataMapping<Boolean>() {

    // True only while inactive and an error event is pending
    fun updatePeekValidity() {
        val res1 = if (viewModel.isActive.value == false) { viewModel.errorEvent.value?.peek() != null } else  { false }
        value = res1
    }
}
