package talnolor;

import com.google.gson.reflect.TypeToken;
import de.talnolor.data.request.options.ui.OptionUiDefinition;

import java.util.List;

/** The type of the options' UI definitions (a list of {@link OptionUiDefinition}), for Gson. */
public final class OptionUiListType extends TypeToken<List<OptionUiDefinition>> {
}
