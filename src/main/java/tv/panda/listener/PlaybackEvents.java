package tv.panda.listener;

public interface PlaybackEvents {

    public interface StateListener {

        void onReadyChanged(boolean isReady);

        public void onError(int error);

        public void onStart();

        public void onPause();

        /**
         * A change of the push connection: what is the event (3000 opened, 3001 slow, 3002/3003
         * bandwidth raised/lowered, 1016 CPU use in extra).
         */
        void onConnectivityChanged(int what, int extra);
    }

    public interface BufferListener{

        public void onBufferProgress(int progress);


    }

}
