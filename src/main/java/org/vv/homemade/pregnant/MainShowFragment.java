/*
 * One page of the home ViewPager. It shows a recipe's small image and title, and a tap on the
 * image opens ViewActivity with that recipe. newInstance stores the Menu in the arguments Bundle,
 * onCreate reads it back, and onCreateView binds it, so the fragment can be rebuilt from its
 * arguments alone.
 */
package org.vv.homemade.pregnant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import org.vv.business.ChineseCode;
import org.vv.vo.Menu;

/**
 * @provide ViewPager Fragment
 */
public class MainShowFragment extends Fragment {
    private Menu menu;

    public static MainShowFragment newInstance(Menu menu) {
        MainShowFragment fragment = new MainShowFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("menu", menu);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments rather than a field set in newInstance, because arguments
        // survive when the FragmentManager recreates the fragment.
        menu = (Menu) getArguments().getSerializable("menu");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_show, container, false);
        SimpleDraweeView iv = v.findViewById(R.id.iv);
        TextView tv_name = v.findViewById(R.id.tv_name);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewActivity.class);
                intent.putExtra("menu", menu);
                startActivity(intent);
            }
        });
        // Titles are shown as stored when isCN() is true, and converted with toLong otherwise,
        // matching the grid in MainActivity.
        if (ChineseCode.isCN()) {
            tv_name.setText(menu.getTitle());
        } else {
            tv_name.setText(ChineseCode.toLong(menu.getTitle()));
        }
        // Uses the same asset logo path as the home grid, so both show the same small image.
        iv.setImageURI(Uri.parse("asset:///logo/" + menu.getsImgName()));
        return v;
    }
}
