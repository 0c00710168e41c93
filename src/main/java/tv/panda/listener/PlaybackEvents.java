package tv.panda.listener;

public interface PlaybackEvents {

    public interface StateListener {

        void onReadyChanged(boolean isReady);

        public void onError(int error);

        public void onStart();

        public void onPause();
    }

    public interface BufferListener{

        public void onBufferProgress(int progress);


    }

}
