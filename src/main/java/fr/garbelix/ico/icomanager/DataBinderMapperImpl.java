/*
 * Connects the signup layout to its generated binding class for the data binding library. A static
 * table maps the layout resource to a small local constant, and getDataBinder checks the root
 * view's tag before creating SignupBindingImpl. getLayoutId performs the reverse lookup from a tag
 * string to the layout resource. collectDependencies adds the base adapters mapper, so its
 * bindings are looked up as well.
 */
package fr.garbelix.ico.icomanager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.SignupBindingImpl;

import com.iwc.icare.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, because SparseIntArray.get returns 0 for an unknown key and the callers
   * use a value of 0 to mean "not handled here".
   */
  private static final int LAYOUT_FRAGMENTLOGINSCENESIGNUP = 1;

  public static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.fragment_login_scene_signup, LAYOUT_FRAGMENTLOGINSCENESIGNUP);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unregistered layout id yields 0, so the method falls through and returns null, which lets
    // the other mappers try.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The generated layout sets the root view's tag; a view inflated without it cannot be
      // matched to a binding, so this throws.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTLOGINSCENESIGNUP: {
          // The tag must match exactly, including the "_0" suffix; any other tag for this layout
          // is rejected with the received value in the message.
          if ("layout/fragment_login_scene_signup_0".equals(tag)) {
            return new SignupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_scene_signup is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a registered layout this only checks that the first view has a tag; every path out of
    // this method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unknown tag map to 0, the same "not found" value that getDataBinder
    // tests for.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, which is the only entry and maps to
    // "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_login_scene_signup_0", R.layout.fragment_login_scene_signup);
    }
  }
}
