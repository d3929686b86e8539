/*
 * Dialog offering to open the greeting card screen and reporting the user's choice to an optional
 * listener. onShown fires each time the view is created. The open button starts
 * GreetingCardActivity, reports the opening and dismisses the dialog. The two decline buttons only
 * report onDecline and leave dismissing to the listener.
 */
package promo2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import solnoto.fm.R
import solnoto.fm.ui.greetingcards.GreetingCardActivity

class GreetingCardDialog : DialogFragment() {

    /**
     * Null until setListener is called, and every notification is skipped while it stays null.
     */
    private var listener: GreetingCardListener? = null

    fun setListener(listener: GreetingCardListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        listener?.onShown()
        val view = inflater.inflate(R.layout.fragment_greeting_card_dialog, container, false)
        view.findViewById<View>(R.id.btn_open_greeting_card).setOnClickListener {
            startActivity(Intent(context, GreetingCardActivity::class.java))
            listener?.onGreetingCardOpened()
            dismiss()
        }
        view.findViewById<View>(R.id.btn_no_greetings).setOnClickListener { listener?.onDecline() }
        view.findViewById<View>(R.id.ibtn_close).setOnClickListener { listener?.onDecline() }
        return view
    }

    interface GreetingCardListener {

        fun onGreetingCardOpened()

        fun onDecline()

        fun onShown()
    }
}
