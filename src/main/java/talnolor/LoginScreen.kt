/*
 * Inflates the login layout and wires its button. On click, the typed user name and password go to
 * SignInService.signIn, and the returned flag picks the success or failure text for the status
 * line. Only a successful sign-in leaves the screen.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import de.talnolor.android.R

/** The login stack's screen: user name and password go to the sign-in service. */
class LoginScreen : BaseScreenFragment() {

    init {
        setTitle(R.string.haf_nav_title_login)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_login, container, false)
        val user = view.requireViewById<EditText>(R.id.input_login_user)
        val password = view.requireViewById<EditText>(R.id.input_login_password)
        val status = view.requireViewById<TextView>(R.id.text_login_status)
        view.requireViewById<View>(R.id.button_login).setOnClickListener {
            val signedIn = SignInService.signIn(user.text.toString(), password.text.toString())
            status.setText(if (signedIn) R.string.haf_login_success else R.string.haf_login_failed)
            // The status text is set before back(), so a failed attempt keeps the screen open with
            // its failure message.
            if (signedIn) back()
        }
        return view
    }
}
