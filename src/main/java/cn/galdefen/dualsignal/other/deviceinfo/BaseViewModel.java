package cn.galdefen.dualsignal.other.deviceinfo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * Holds the rows a device-info list shows. The fragments observe getRecyclerView and hand each new
 * list to their adapter; setValue must be called on the main thread.
 */
public class BaseViewModel extends ViewModel {
    private final MutableLiveData<List> recyclerView = new MutableLiveData<>();

    public MutableLiveData<List> getRecyclerView() {
        return recyclerView;
    }

    public void setValue(List list) {
        recyclerView.setValue(list);
    }
}
